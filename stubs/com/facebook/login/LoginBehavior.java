// Stand-in for the Facebook SDK's login behaviour choice (Facebook login is not rebuilt here).
package com.facebook.login;

public enum LoginBehavior {
    WEB_ONLY
}
