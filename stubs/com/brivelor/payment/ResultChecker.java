// Stand-in for the Alipay secure-pay client's ResultChecker (not served): it checks the RSA
// signature of a payment result against the payment service's public key. A result with no key,
// no signature, or a signature that does not verify counts as forged.
package com.brivelor.payment;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

class ResultChecker {

    static final int RESULT_CHECK_SIGN_FAILED = 1;
    static final int RESULT_CHECK_SIGN_SUCCEED = 2;

    private final String content;

    ResultChecker(String content) {
        this.content = content;
    }

    /** The signed part is result={<content>&sign_type="RSA"&sign="<base64 signature>"}. */
    int checkSign(String publicKey) {
        try {
            int start = content.indexOf("result={") + "result={".length();
            String result = content.substring(start, content.lastIndexOf("}"));
            String signed = result.substring(0, result.indexOf("&sign_type="));
            int signStart = result.indexOf("&sign=\"") + "&sign=\"".length();
            String sign = result.substring(signStart, result.indexOf("\"", signStart));

            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(signed.getBytes("UTF-8"));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT))
                    ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
        } catch (Exception e) {
            return RESULT_CHECK_SIGN_FAILED;
        }
    }
}
