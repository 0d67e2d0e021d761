package com.alriza.api.reponses.users;

import com.alriza.api.reponses.BaseResponse;

/**
 * An answer that carries the envelope's meta alone.
 */
public class UserMessagesResponse extends BaseResponse {
}
