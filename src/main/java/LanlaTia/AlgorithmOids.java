package LanlaTia;

class AlgorithmOids {
    /**
     * Any exception from oidToHashName yields "", including an unrecognised OID and a null
     * argument, whose equals call would throw.
     */
    public static String oidToHashNameOrEmpty(String specificHashOid) {
        try {
            return oidToHashName(specificHashOid);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Matching is exact and case-sensitive. A bare digest OID and the signature OIDs built on that
     * digest map to the same lowercase name; anything else throws OperationException 508.
     */
    public static String oidToHashName(String specificHashOid) {
        if (specificHashOid.equals("1.2.840.113549.2.5")) {
            return "md5";
        } else if (specificHashOid.equals("1.3.14.3.2.26") || specificHashOid.equals("1.2.840.113549.1.1.5")) {
            return "sha1";
        } else if (specificHashOid.equals("2.16.840.1.101.3.4.2.1") || specificHashOid.equals("1.2.840.113549.1.1.11") || specificHashOid.equals("2.16.840.1.101.3.4.3.2")) {
            return "sha256";
        } else if (specificHashOid.equals("2.16.840.1.101.3.4.2.2") || specificHashOid.equals("1.2.840.113549.1.1.12")) {
            return "sha384";
        } else if (specificHashOid.equals("2.16.840.1.101.3.4.2.3") || specificHashOid.equals("1.2.840.113549.1.1.13")) {
            return "sha512";
        } else if (specificHashOid.equals("2.16.840.1.101.3.4.2.4") || specificHashOid.equals("1.2.840.113549.1.1.14")) {
            return "sha224";
        } else {
            throw new OperationException(508, "Unknown hash oid:" + specificHashOid);
        }
    }

    /**
     * Names match case-insensitively, with or without the hyphen ("SHA-256" or "sha256"). The
     * result is always the bare digest OID, so oidToHashName maps it back to the lowercase name.
     */
    public static String hashNameToOid(String hashName) {
        if (hashName.equalsIgnoreCase("md5")) {
            return "1.2.840.113549.2.5";
        } else if (!hashName.equalsIgnoreCase("sha1") && !hashName.equalsIgnoreCase("sha-1")) {
            if (!hashName.equalsIgnoreCase("sha256") && !hashName.equalsIgnoreCase("sha-256")) {
                if (!hashName.equalsIgnoreCase("sha384") && !hashName.equalsIgnoreCase("sha-384")) {
                    if (!hashName.equalsIgnoreCase("sha512") && !hashName.equalsIgnoreCase("sha-512")) {
                        if (!hashName.equalsIgnoreCase("sha224") && !hashName.equalsIgnoreCase("sha-224")) {
                            throw new OperationException(508, "Unknown hash oid:" + hashName);
                        } else {
                            return "2.16.840.1.101.3.4.2.4";
                        }
                    } else {
                        return "2.16.840.1.101.3.4.2.3";
                    }
                } else {
                    return "2.16.840.1.101.3.4.2.2";
                }
            } else {
                return "2.16.840.1.101.3.4.2.1";
            }
        } else {
            return "1.3.14.3.2.26";
        }
    }

    /**
     * Every OID other than this one, unknown ones included, falls back to PKCS1-v1_5 without an
     * error.
     */
    public static String oidToRsaEncryptionScheme(String encryptionOid) {
        return encryptionOid.equals("1.2.840.113549.1.1.7") ? "RSAES-OAEP" : "RSAES-PKCS1-v1_5";
    }

    /**
     * Every OID other than this one falls back to PKCS1-v1_5, with no check for unknown OIDs.
     */
    public static String oidToRsaSignatureScheme(String signatureOid) {
        return signatureOid.equals("1.2.840.113549.1.1.10") ? "RSASSA-PSS" : "RSASSA-PKCS1-v1_5";
    }

    /**
     * Key length in bits. An unrecognised OID returns -1 rather than throwing, so callers must
     * test for it.
     */
    public static int cipherKeyLength(String oid) {
        if (oid.equals("1.2.840.113549.3.2")) {
            return 128;
        } else if (oid.equals("1.2.840.113549.3.7")) {
            return 192;
        } else if (oid.equals("1.3.14.3.2.7")) {
            return 64;
        } else if (oid.equals("1.2.840.113549.3.4")) {
            return 128;
        } else if (oid.equals("2.16.840.1.101.3.4.1.2")) {
            return 128;
        } else if (oid.equals("2.16.840.1.101.3.4.1.22")) {
            return 192;
        } else {
            return oid.equals("2.16.840.1.101.3.4.1.42") ? 256 : -1;
        }
    }
}
