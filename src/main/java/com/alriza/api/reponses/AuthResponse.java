package com.alriza.api.reponses;

/**
 * An answer that carries the envelope's meta alone.
 */
public class AuthResponse extends BaseResponse {
}
