// Stand-in for the Facebook SDK's AccessToken (the SDK can't be had here): the signed-in account's
// token, its granted permissions and expiry; the current one is set by a login reply or by a test.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final Set<String> permissions;
    private final long expiresAtMillis;

    public AccessToken(String token, Collection<String> permissions, long expiresAtMillis) {
        this.token = token;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.expiresAtMillis = expiresAtMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }

    public String getToken() {
        return token;
    }
}
