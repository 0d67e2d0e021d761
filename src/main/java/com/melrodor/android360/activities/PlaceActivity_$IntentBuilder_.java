package com.melrodor.android360.activities;
