/*
 * Envelope whose response part brings two objects at once, the Features set and the DeviceFlags,
 * and each can be null on its own until filled.
 */
package com.alriza.api.reponses.users;

import com.alriza.api.models.DeviceFlags;
import com.alriza.api.models.Features;
import com.alriza.api.reponses.BaseResponse;

public class FeaturesResponse extends BaseResponse {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private Features features;
        /**
         * Read through getFlags, not a getter named after the type.
         */
        private DeviceFlags flags;

        public Features getFeatures() {
            return features;
        }

        public DeviceFlags getFlags() {
            return flags;
        }
    }
}
