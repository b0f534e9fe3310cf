/*
 * Builds an Account from an ampersand-separated key=value string, with the "version" parameter
 * choosing the format. In 1.0 the account document in "aid" and every other value are
 * Base64-encoded, while in 1.1 they are percent-encoded. Either way the document from "aid" is
 * parsed first, and the remaining parameters then override fields, set counters or become extra
 * attributes. Failures surface as RuntimeException rather than AccountException.
 */
package app.auth.arcotid;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import common.Base64Codec;
import common.TextCodec;
import common.Tokenizer;
import common.UrlCodec;

public final class AccountUrlParser {
    public static Account parse(final String accountUrl) {
        final Tokenizer tokenizer = new Tokenizer(accountUrl,
                "&");
        final Hashtable paramTable = new Hashtable();
        String token;
        while ((token = tokenizer.nextToken()) != null) {
            // Only the first "=" splits, so "aid=QQ==" gives key "aid" and value "QQ==". A
            // repeated key keeps its last value.
            final int pos = token.indexOf("=");
            paramTable.put(token.substring(0,
                    pos),
                    token.substring(pos + 1));
        }
        Account account = null;
        String urlVersion = (String) paramTable.get("version");

        // A missing version is treated as 1.0, and any version other than 1.0 or 1.1 returns null.
        if ((urlVersion == null) || (urlVersion.equals("1.0"))) {
            account = AccountUrlParser.parseV10(paramTable);
        } else if (urlVersion.equals("1.1")) {
            account = AccountUrlParser.parseV11(paramTable);
        }

        return account;
    }

    private static Account parseV10(final Hashtable paramTable) {
        String encodedAccount = (String) paramTable.get("aid");

        String decodedAccount = null;
        // The installed TextCodec turns the Base64 bytes into text before the document is parsed.
        decodedAccount = TextCodec.getInstance().decode(Base64Codec.decode(encodedAccount));

        Account account;
        try {
            account = new Account(decodedAccount);
        } catch (AccountException accountException) {
            throw new RuntimeException("Error parsing account - "
                    + accountException.getMessage());
        }

        account.version = "1.0";
        Enumeration pNames = paramTable.keys();

        while (pNames.hasMoreElements()) {
            String pName;
            byte[] pValue;

            pName = (String) pNames.nextElement();

            if ((pName.equals("version")) || (pName.equals("aid"))) {
                continue;
            }

            // Every remaining parameter value is Base64-decoded here, so the
            // later branches see raw bytes.
            pValue = Base64Codec.decode((String) paramTable.get(pName));

            // These overwrite fields already read from the document, and their URL names differ
            // from the document keys, for example "ns" rather than "domain". new String(bytes)
            // decodes with the platform default charset.
            if (pName.equals("userid")) {
                account.userId = new String(pValue);
            } else if (pName.equals("ns")) {
                account.namespace = new String(pValue);
            } else if (pName.equals("org")) {
                account.org = new String(pValue);
            } else if (pName.equals("name")) {
                account.name = new String(pValue);
            } else if (pName.equals("logoUrl")) {
                account.logoUrl = new String(pValue);
            } else if (pName.equals("provUrl")) {
                account.providerUrl = new String(pValue);
            } else {
                // Unknown names become binary attributes. A reserved name such as "Creation" is
                // rejected by checkAttributeName and rethrown as RuntimeException.
                try {
                    account.setBinaryAttribute(pName,
                            pValue);
                } catch (AccountException accountException) {
                    throw new RuntimeException("Error parsing account - " + accountException.getMessage());
                }

            }
        }

        return account;
    }

    private static Account parseV11(final Hashtable paramTable) {
        String encodedAccount = (String) paramTable.get("aid");
        Account account;

        try {
            final ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            int i;
            // Percent-decodes into bytes: "+" becomes a space and "%XX" becomes one byte from two
            // hex digits. So "a%C3%A9+b" yields bytes 61 C3 A9 20 62, which the UTF-8 step below
            // reads as "aé b".
            for (i = 0; i < encodedAccount.length(); i++) {
                char c = encodedAccount.charAt(i);

                if (c == '+') {
                    c = ' ';
                }

                if (c == '%') {
                    final String hex = encodedAccount.substring(i + 1,
                            i + 3);
                    c = (char) Integer.parseInt(hex,
                            16);
                    // Skips the two hex digits just consumed, and the loop increment then moves
                    // past them.
                    i += 2;
                }

                outStream.write(c);
            }

            String decodedAccount = new String(outStream.toByteArray(),
                    "utf-8");
            account = new Account(decodedAccount);
        } catch (final Exception exception) {
            throw new RuntimeException("Error parsing account" + exception.getMessage());
        }

        final Enumeration pNames = paramTable.keys();

        while (pNames.hasMoreElements()) {
            String pName = (String) pNames.nextElement();

            if ((pName.equals("version")) || (pName.equals("aid"))) {
                continue;
            }

            String pValue;
            // Values here are URL-decoded text, not Base64 as in 1.0.
            pValue = UrlCodec.decode((String) paramTable.get(pName));

            // Counters are parsed outside any try, so a non-numeric value escapes as
            // NumberFormatException.
            if (pName.equals("Creation")) {
                account.created = Long.parseLong(pValue);
            } else if (pName.equals("Last")) {
                account.lastUsed = Long.parseLong(pValue);
            } else if (pName.equals("Uses")) {
                account.useCount = Integer.parseInt(pValue);
            } else {
                // Other names become text attributes. setAttribute rejects "name", "Org",
                // "domain", "logourl" and "provurl", so in 1.1 those raise RuntimeException
                // instead of overriding fields.
                try {
                    account.setAttribute(pName,
                            pValue);
                } catch (Exception exception) {
                    throw new RuntimeException("Error parsing account - " + exception.getMessage());
                }

            }
        }

        account.version = "1.1";

        return account;
    }
}
