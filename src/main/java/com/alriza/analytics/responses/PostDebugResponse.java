package com.alriza.analytics.responses;

import com.alriza.api.reponses.BaseResponse;

/**
 * The answer of the debug endpoint: the envelope's meta alone.
 */
public class PostDebugResponse extends BaseResponse {
}
