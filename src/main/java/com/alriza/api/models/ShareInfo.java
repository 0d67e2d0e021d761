package com.alriza.api.models;

/**
 * Request body telling where a panorama was shared.
 */
public class ShareInfo {
}
