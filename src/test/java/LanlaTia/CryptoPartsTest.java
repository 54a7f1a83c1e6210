package LanlaTia;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.math.ec.rfc7748.X448Field;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.Test;

class CryptoPartsTest {
    /**
     * p = 2^448 - 2^224 - 1, the Ed448 field prime.
     */
    private static final BigInteger P = BigInteger.ONE.shiftLeft(448).subtract(BigInteger.ONE.shiftLeft(224)).subtract(BigInteger.ONE);
    /**
     * d = -39081, the Edwards curve constant of Ed448.
     */
    private static final BigInteger D = BigInteger.valueOf(-39081);
    /**
     * L, the prime order of the base point: 2^446 minus the given constant.
     */
    private static final BigInteger L = BigInteger.ONE.shiftLeft(446)
            .subtract(new BigInteger("13818066809895115352007386748515426880336692474882178609894547503885"));

    @Test
    void pkcs12DerivesTheKnownKeyIvAndMac() throws Exception {
        Pkcs12KeyDerivation kdf = new Pkcs12KeyDerivation();
        kdf.setHashAlgorithm("SHA1");
        kdf.setPassword("smeg");
        kdf.setSalt(Hex.decode("0A58CF64530D823F"));
        assertEquals("8aaae6297b6cb04642ab5b077851284eb7128f1a2a7fbca3", Hex.toHexString(kdf.deriveKey(1, 24)));
        assertEquals("79993dfe048d3b76", Hex.toHexString(kdf.deriveIv(1, 8)));
        // The MAC check uses its own salt. Key and IV share the first one.
        kdf.setSalt(Hex.decode("3D83C0E4546AC140"));
        assertEquals("8d967d88f6caa9d714800ab3d48051d63f73a312", Hex.toHexString(kdf.deriveMac(1, 20)));
        // In FIPS mode the derivation is refused with code 9999. The finally restores the global
        // flag for the tests that follow.
        CoreGlobals.fipsMode = true;
        try {
            assertEquals(9999, assertThrows(CryptoException.class, () -> kdf.deriveKey(1, 24)).getCode());
        } finally {
            CoreGlobals.fipsMode = false;
        }
    }

    @Test
    void blockCipher64IsIdeaInCbcWithPkcs7() throws Exception {
        BlockCipher64 cipher = new BlockCipher64();
        byte[] key = Hex.decode("00010002000300040005000600070008");
        // A zero IV makes the first CBC block a plain block encryption. Only those 8 bytes are
        // checked; the rest is the padding block.
        byte[] out = cipher.createEncryptor(key, new byte[8]).transformFinal(Hex.decode("0000000100020003"), 0, 8);
        assertEquals("11fbed2b01986de5", Hex.toHexString(out, 0, 8));

        byte[] message = "twenty-one bytes long".getBytes(StandardCharsets.US_ASCII);
        byte[] sealed = cipher.createEncryptor().transformFinal(message, 0, message.length);
        // 21 bytes pad up to the next multiple of 8: 24.
        assertEquals(24, sealed.length);
        assertArrayEquals(message, cipher.createDecryptor().transformFinal(sealed, 0, sealed.length));
        // 20 bytes are not whole blocks, so decryption must fail.
        assertThrows(CryptoException.class, () -> cipher.createDecryptor().transformFinal(sealed, 0, 20));
        // An 8-byte key is refused, unlike the 16-byte key above.
        assertThrows(CryptoException.class, () -> cipher.setKey(new byte[8]));
    }

    @Test
    void oidsMapToHashNamesAndBack() {
        for (String name : new String[] {"md5", "sha1", "sha224", "sha256", "sha384", "sha512"}) {
            // Names map to OIDs case-insensitively and come back in lower case.
            assertEquals(name, AlgorithmOids.oidToHashName(AlgorithmOids.hashNameToOid(name.toUpperCase())));
        }
        // The RSA-with-SHA-256 signature OID also resolves to its hash name.
        assertEquals("sha256", AlgorithmOids.oidToHashName("1.2.840.113549.1.1.11"));
        // Unknown OIDs throw with code 508. The OrEmpty variant gives an empty string instead.
        assertEquals(508, assertThrows(OperationException.class, () -> AlgorithmOids.oidToHashName("1.2.3.4")).getCode());
        assertEquals("", AlgorithmOids.oidToHashNameOrEmpty("1.2.3.4"));
    }

    @Test
    void ed448TablesHoldMultiplesOfTheBasePoint() throws Exception {
        LookupTables.initSeeds();
        LookupTables.initDoublingTable();
        LookupTables.initPrecomputedTable();
        // The base point of RFC 8032.
        BigInteger[] p = {new BigInteger("22458004029592430018760433409989603624678964163256413424612546168695041546740603290902919286935795328257"
                + "8032075146446173674602635247710"), new BigInteger("29881921007848149267601793044393067343754404015408024209592824137233150618983587"
                + "6003536878655418784733982303233503462500531545062832660")};
        BigInteger[][] teeth = new BigInteger[32][];
        // doublingTable[i] must equal 2^i times the base point, compared in affine form x/z, y/z.
        for (int i = 0; i < 448; i++) {
            ProjectivePoint q = LookupTables.doublingTable[i];
            assertArrayEquals(p, new BigInteger[] {ratio(q.x, q.z), ratio(q.y, q.z)}, "2^" + i);
            // Every 14th power, 2^(14j) for j = 0..31, is kept as a tooth for the comb check.
            if (i % 14 == 0) {
                teeth[i / 14] = p;
            }
            p = add(p, p);
        }
        // 8 combs of 4 teeth. Entry comb*8+m is tooth 3 plus teeth 0 to 2, each added or
        // subtracted by bit k of m. m = 5 gives t3 + t0 - t1 + t2.
        for (int comb = 0; comb < 8; comb++) {
            for (int m = 0; m < 8; m++) {
                BigInteger[] expected = teeth[4 * comb + 3];
                for (int k = 0; k < 3; k++) {
                    BigInteger[] tooth = teeth[4 * comb + k];
                    // Negating an Edwards point flips x: -(x, y) = (p - x, y).
                    expected = add(expected, (m >> k & 1) == 1 ? tooth : new BigInteger[] {P.subtract(tooth[0]), tooth[1]});
                }
                PrecomputedPoint entry = LookupTables.precomputedTable[comb * 8 + m];
                assertEquals(expected[0], value(entry.x));
                assertEquals(expected[1], value(entry.y));
                // t must hold d*x*y mod p, the extended coordinate premultiplied by d.
                assertEquals(D.multiply(expected[0]).multiply(expected[1]).mod(P), value(entry.t));
            }
        }
        // codeWords holds (2^448 - 1) mod L and that value plus L as 14-word numbers. L is odd, so
        // the two differ in parity, and the even one comes first.
        BigInteger low = BigInteger.ONE.shiftLeft(448).subtract(BigInteger.ONE).mod(L);
        int at = low.testBit(0) ? 14 : 0;
        assertEquals(low, CurveMath.toBig(Arrays.copyOfRange(LookupTables.codeWords, at, at + 14), 14));
        assertEquals(low.add(L), CurveMath.toBig(Arrays.copyOfRange(LookupTables.codeWords, 14 - at, 28 - at), 14));
    }

    @Test
    void pkcs11StoreAndItsCertificateAreParsed() throws Exception {
        TestCertificates cert = new TestCertificates("Token User");
        String certPem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.certificate.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        Pkcs11CertStore store = new Pkcs11CertStore();
        store.loadCertificateStore(storeText(certPem, true), null);
        // The store text is a library path line, then a DER sequence. %20 in the name is decoded,
        // and the key handle comes back as a long.
        assertEquals("/usr/lib/softhsm/libsofthsm2.so", store.attributes.get("PKCS11_DLL_PATH"));
        assertEquals(3, store.attributes.get("PKCS11_SLOT_ID"));
        assertEquals("My Cert", store.attributes.get("PKCS11_CERT_NAME"));
        assertEquals(17L, store.attributes.get("PKCS11_PRIVATE_KEY_HANDLE"));
        assertEquals("CN=Token User", store.attributes.get("PKCS11_CERT_SUBJECT"));
        assertArrayEquals(cert.certificate.getEncoded(), store.certificate.getBytes());
        assertEquals(cert.keys.getPublic(), store.publicKey.getKey());
        TestCertificates ec = new TestCertificates("EC User", "EC");
        // An EC certificate's public key is read through BinaryPayload too.
        assertEquals(ec.keys.getPublic(), new BinaryPayload(ec.certificate.getEncoded()).header.getKey());

        String keyPem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder().encodeToString(cert.keys.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";
        Pkcs11CertStore keyOnly = new Pkcs11CertStore();
        // A store holding only a public key yields no certificate but still the key.
        keyOnly.loadCertificateStore(storeText(keyPem, false), null);
        assertNull(keyOnly.certificate);
        assertEquals(cert.keys.getPublic(), keyOnly.publicKey.getKey());

        // Without a line break there is no library path: code 202.
        CertificateException noLibrary = assertThrows(CertificateException.class, () -> new Pkcs11CertStore().loadCertificateStore("no line break", null));
        assertEquals(202, noLibrary.getCode());
        assertTrue(noLibrary.getMessage().contains("Cryptoki library missed"));
        // A sequence holding only the leading integer is too short to be a store.
        String truncated = "lib.so\n" + Base64.getEncoder().encodeToString(new DERSequence(new ASN1Integer(3)).getEncoded());
        assertTrue(assertThrows(CertificateException.class, () -> new Pkcs11CertStore().loadCertificateStore(truncated, null))
                .getMessage().endsWith("Invalid PKCS#11 certificate store"));
    }

    @Test
    void sessionHeaderReadsBackWhatItWrote() {
        SessionHeader header = new SessionHeader(true);
        header.lifetimeSeconds = 3600;
        header.key = new byte[] {1, 2, 3};
        header.salt = new byte[] {9, 8};
        header.setTagValue(77);
        byte[] bytes = header.serialize();
        // Places the bytes at offset 2 with 3 spare bytes after them, so parse must honour the
        // start offset and stop at the header's end.
        byte[] framed = new byte[bytes.length + 3];
        System.arraycopy(bytes, 0, framed, 2, bytes.length);

        SessionHeader read = new SessionHeader(true);
        int[] offset = {2};
        read.parse(framed, offset);
        // parse advances offset in place, past exactly the header.
        assertEquals(2 + bytes.length, offset[0]);
        assertEquals(header.sessionId, read.sessionId);
        assertArrayEquals(header.key, read.key);
        // Re-serializing the parsed header must give the same bytes.
        assertArrayEquals(bytes, read.serialize());
        // A header built with false serializes to nothing.
        assertEquals(0, new SessionHeader(false).serialize().length);
    }

    private static String storeText(String pem, boolean withSubject) throws Exception {
        ASN1EncodableVector items = new ASN1EncodableVector();
        items.add(new ASN1Integer(3));
        // After the leading 3, each field's position gives its meaning, so this order must match
        // what the store reads.
        for (String s : new String[] {"s", "m", "1", "1", "t", "m", "m", "0", pem, "01", "My%20Cert", "17", "18"}) {
            items.add(new DERUTF8String(s));
        }
        if (withSubject) {
            items.add(new DERUTF8String("CN=Token User"));
        }
        return "/usr/lib/softhsm/libsofthsm2.so\r\n-----BEGIN SECURITY KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(new DERSequence(items).getEncoded()) + "\n-----END SECURITY KEY-----\n";
    }

    private static BigInteger value(int[] limbs) {
        // normalize works in place, so a copy keeps the table entry unchanged.
        int[] copy = limbs.clone();
        X448Field.normalize(copy);
        byte[] le = new byte[56];
        // encode writes 448 bits as 56 little-endian bytes. Reversed, they read as an unsigned
        // big-endian BigInteger.
        X448Field.encode(copy, le, 0);
        return new BigInteger(1, org.bouncycastle.util.Arrays.reverse(le)).mod(P);
    }

    private static BigInteger ratio(int[] a, int[] b) {
        // Projective to affine: a/b mod p through the inverse of b.
        return value(a).multiply(value(b).modInverse(P)).mod(P);
    }

    private static BigInteger[] add(BigInteger[] a, BigInteger[] b) {
        // Edwards addition: x3 = (x1y2 + y1x2)/(1 + d x1x2y1y2) and y3 = (y1y2 - x1x2)/(1 - d
        // x1x2y1y2), all mod p.
        BigInteger xx = a[0].multiply(b[0]);
        BigInteger yy = a[1].multiply(b[1]);
        BigInteger dxy = D.multiply(xx).multiply(yy);
        BigInteger x = a[0].multiply(b[1]).add(a[1].multiply(b[0])).multiply(BigInteger.ONE.add(dxy).mod(P).modInverse(P));
        BigInteger y = yy.subtract(xx).multiply(BigInteger.ONE.subtract(dxy).mod(P).modInverse(P));
        return new BigInteger[] {x.mod(P), y.mod(P)};
    }

}
