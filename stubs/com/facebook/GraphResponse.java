// Stand-in for the Facebook SDK's Graph API response (Facebook is not reachable here).
package com.facebook;

public class GraphResponse {
}
