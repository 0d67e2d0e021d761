package com.melrodor.android360.fragments;
