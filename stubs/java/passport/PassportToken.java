// Stand-in for the passport sign-in service (no real passport is reached): how its tokens are made.
// The sign-in dialog (PassportSdk) issues them and the content server's AccountApi checks them.
package passport;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class PassportToken {

    private PassportToken() {
    }

    /** The token of the given kind ("ppinf", "ppmdig" or "pprdig") for a uid: hex SHA-256 of "kind|uid". */
    public static String derive(String kind, String uid) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((kind + "|" + uid).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when all three tokens are the ones issued to uid. */
    public static boolean verify(String uid, String ppinf, String ppmdig, String pprdig) {
        return uid != null && !uid.isEmpty()
                && derive("ppinf", uid).equals(ppinf)
                && derive("ppmdig", uid).equals(ppmdig)
                && derive("pprdig", uid).equals(pprdig);
    }
}
