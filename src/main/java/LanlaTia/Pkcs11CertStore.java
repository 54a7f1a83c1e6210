/*
 * Reads a text certificate store whose first line is a library path and whose remainder is a
 * base64 "SECURITY KEY" block of DER items. The items are copied into the attributes table. Item 9
 * becomes either a certificate, whose header supplies the key, or a directly parsed key. The
 * certificate, publicKey and attributes fields are filled by loadCertificateStore, and the key
 * ends up sharing the same attributes table.
 */
package LanlaTia;

import java.util.Hashtable;

class Pkcs11CertStore {
    public BinaryPayload certificate = null;
    public PkcsKey publicKey = null;
    public Hashtable attributes = new Hashtable();

    public void loadCertificateStore(String storeText, String password) throws CertificateException {
        try {
            // "\r\n" is replaced before a lone "\r", so a Windows line end becomes one "\n" rather
            // than two. The first "\n" then reliably ends the header line.
            storeText = storeText.replace("\r\n", "\n").replace("\r", "\n");

            int headerPos = storeText.indexOf("\n");
            // Without a newline there is no separate library-path line, so the store is rejected
            // before any decoding.
            if (headerPos < 0) {
                throw new CertificateException(202, "Invalid PKCS#11 certificate store: PKCS#11 Cryptoki library missed.");
            }
            String dllPath = storeText.substring(0, headerPos);
            storeText = TextUtils.substringFrom(storeText, headerPos + 1, storeText.length());
            byte[] data = PemUtils.decodeBase64Block(storeText, "SECURITY KEY");
            DerReader reader = new DerReader(data);
            reader.parse();

            // Items 0 through 13 are read unconditionally, so at least 14 are required. Item 14,
            // the subject, is optional.
            if (reader.itemCount() < 14) {
                throw new CertificateException(202, "Invalid PKCS#11 certificate store");
            }

            AttributeUtils.putAttribute(attributes, "PKCS11_DLL_PATH", dllPath);
            AttributeUtils.putAttribute(attributes, "PKCS11_SLOT_ID", reader.getItem(0).asInt());
            AttributeUtils.putAttribute(attributes, "PKCS11_SLOT_DESC", reader.getItem(1).asString());
            AttributeUtils.putAttribute(attributes, "PKCS11_MANUFACTURER_ID", reader.getItem(2).asString());
            AttributeUtils.putAttribute(attributes, "PKCS11_HARDWARE_VERSION", reader.getItem(3).asString());
            AttributeUtils.putAttribute(attributes, "PKCS11_FIRMWARE_VERSION", reader.getItem(4).asString());
            AttributeUtils.putAttribute(attributes, "PKCS11_TOKEN_LABEL", reader.getItem(5).asString());
            AttributeUtils.putAttribute(attributes, "PKCS11_TOKEN_MANUFACTURER_ID", reader.getItem(6).asString());
            AttributeUtils.putAttribute(attributes, "PKCS11_TOKEN_MODEL", reader.getItem(7).asString());
            AttributeUtils.putAttribute(attributes, "PKCS11_SERIAL_NUMBER", reader.getItem(8).asString());

            String publicKeyPem = TextUtils.normalize(reader.getItem(9).asString());
            AttributeUtils.putAttribute(attributes, "PKCS11_PUBLIC_KEY_PEM", publicKeyPem);

            AttributeUtils.putAttribute(attributes, "PKCS11_KEY_ID", reader.getItem(10).asString());
            AttributeUtils.putAttribute(attributes, "PKCS11_CERT_NAME", TextUtils.decodeValue(reader.getItem(11).asString()));
            // Both handles are stored as text, normalized, decoded and parsed as Long. Non-numeric
            // text raises NumberFormatException, which the catch below reports as code 202.
            AttributeUtils.putAttribute(attributes, "PKCS11_PRIVATE_KEY_HANDLE", Long.valueOf(TextUtils.decodeValue(TextUtils.normalize(reader.getItem(12).asString()))));
            AttributeUtils.putAttribute(attributes, "PKCS11_PUBLIC_KEY_HANDLE", Long.valueOf(TextUtils.decodeValue(TextUtils.normalize(reader.getItem(13).asString()))));

            if (reader.itemCount() > 14) {
                String subject = reader.getItem(14).asString();
                AttributeUtils.putAttribute(attributes, "PKCS11_CERT_SUBJECT", subject);
            }

            // A PEM body that begins with a certificate header yields both the certificate and its
            // key. Any other text is loaded as a bare key and leaves certificate null.
            if (publicKeyPem.startsWith("-----BEGIN CERTIFICATE-----")) {
                certificate = new BinaryPayload(TextUtils.decodeBlock(TextUtils.extractBody(publicKeyPem), "CERTIFICATE"));
                publicKey = certificate.header;
            } else {
                publicKey = new PkcsKey();
                PemUtils.loadKey(publicKey, publicKeyPem);
            }

            // The key gets this object's table by reference, not a copy, so later changes through
            // either are seen by both.
            publicKey.attributes = attributes;
        } catch (Exception ex) {
            // Failures from any step above are reported under code 202, with the cause's
            // description appended.
            throw new CertificateException(202, "Failed to parse PKCS11 certificate: " + CertificateException.describe(ex));
        }
    }
}
