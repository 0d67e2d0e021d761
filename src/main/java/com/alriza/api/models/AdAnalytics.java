package com.alriza.api.models;

/**
 * Analytics event of an ad.
 */
public class AdAnalytics {
}
