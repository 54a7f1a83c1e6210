/*
 * Derives key, IV and MAC bytes from a password and salt with the PKCS#12 derivation scheme, using
 * 64-byte blocks and the hash named by hashAlgorithm, which is MD5 unless changed. Each derive
 * method fills a 64-byte diversifier with 1, 2 or 3 and passes it to pkcs12Derive, which does all
 * the work. Derivation is refused in FIPS mode.
 */
package LanlaTia;

public class Pkcs12KeyDerivation
{
   private String  hashAlgorithm;
   private String  password;
   private byte[]  salt;

   public Pkcs12KeyDerivation()
   {
      this.hashAlgorithm = "MD5";
      this.password      = "";
      this.salt          = new byte[0];
   }
   
   public void setHashAlgorithm(String hashAlgorithm)
   {
      this.hashAlgorithm = hashAlgorithm;
   }

   public void setPassword(String password)
   {
      this.password = password;
   }
   
   public void setSalt(byte[] salt)
   {
      this.salt = salt;
   }

   public byte[] deriveKey(int iterationCount, int nbrBytes) throws Exception
   {
      byte[] id = new byte[64];
      for (int i = 0; i < 64; i++)
         id[i] = (byte) 1;
      return pkcs12Derive(iterationCount, id, nbrBytes);
   }
   
   public byte[] deriveIv(int iterationCount, int nbrBytes) throws Exception
   {
      byte[] id = new byte[64];
      for (int i = 0; i < 64; i++)
         id[i] = (byte) 2;
      return pkcs12Derive(iterationCount, id, nbrBytes);
   }
   
   public byte[] deriveMac(int iterationCount, int nbrBytes) throws Exception
   {
      byte[] id = new byte[64];
      for (int i = 0; i < 64; i++)
         id[i] = (byte) 3;
      return pkcs12Derive(iterationCount, id, nbrBytes);
   }

   // This helper method will do the heavy lifting for pkcs12 keys.
   private byte[] pkcs12Derive(
         int iterationCount,
         byte[] id,
         int neededKeyLength
         ) throws Exception
   {      
      if (CoreGlobals.fipsMode)
         throw new CryptoException(9999, "PKCS12KDF is not supported in FIPS mode.");
      
      int mLen = MessageDigester.getDigestLength(this.hashAlgorithm);
      byte[] P = null;
      byte[] S = null;
      
      if (this.salt != null && this.salt.length != 0)
      {
         // The salt is repeated to fill whole 64-byte blocks, so an 8-byte salt becomes 64 bytes
         // and a 70-byte salt 128; a null or empty salt adds nothing.
         byte[] S_SALT = new byte[(64 * (int)Math.ceil((double)this.salt.length/64))];
         for (int i = 0; i != S_SALT.length; ++i)
            S_SALT[i] = this.salt[i % this.salt.length];
         S = S_SALT;
      }
      else
         S = CoreGlobals.EMPTY_BYTES;

      byte[] passwordBytes = passwordBytes();
      if (passwordBytes != null && passwordBytes.length != 0)
      {
         byte[] S_PASSWORD = new byte[(64 * (int)Math.ceil((double)passwordBytes.length/64))];
         for (int i = 0; i != S_PASSWORD.length; ++i)
            S_PASSWORD[i] = passwordBytes[i % passwordBytes.length];
         P = S_PASSWORD;
      }
      else
         P = CoreGlobals.EMPTY_BYTES;

      ByteAccumulator dB = new ByteAccumulator();
      dB.append(S);
      dB.append(P);
      byte[] B = dB.toByteArray();
      
      // Example: 24 needed bytes with a 16-byte digest give n = 2 rounds, producing 32 bytes that
      // are cut to 24 at the end.
      int n = (int)Math.ceil((double)neededKeyLength/mLen);
      byte []result = CoreGlobals.EMPTY_BYTES;
      
      {
         MessageDigester digest = new MessageDigester();
         digest.setAlgorithm(this.hashAlgorithm);

         for (int i = 0; i < n; i++)
         {
            digest.reset();
            digest.update(id, false);
            digest.update(B, true);
            byte[] A = digest.doFinal();

            // An iterationCount of 1 or less leaves A as the first hash.
            for (int j = 1; j < iterationCount; j++)
               A = digest.digest(A);

            byte[] B1 = new byte[64];
            for (int j = 0; j < B1.length; j++)
               B1[j] = A[j % A.length];

            // Adds B1 plus one to every 64-byte block of B.
            for (int j = 0; j < (B.length / 64); j++)
            {
               // The carry starts at 1 in each block, which supplies the plus one, and runs from
               // the last byte upward. A carry out of the first byte is dropped, and B changes in
               // place so the next round hashes the new blocks.
               int C = 1;
               for (int k = 63; k >= 0; k--)
               {
                  int BOff = (j * 64) + k;
                  int val = (B[BOff] & 0xff) + (B1[k] & 0xff) + C;
                  B[BOff] = (byte)val;
                  C = val >> 8;
               }
            }
            // Appends this round's A by copying both parts into a new, longer array.
            byte[] oldBytes = ByteArrays.copy(result);
            result = new byte[oldBytes.length+A.length];
            System.arraycopy(oldBytes, 0, result, 0, oldBytes.length);
            System.arraycopy(A, 0, result, (oldBytes.length), A.length);
         }
      }

      ByteAccumulator derived = new ByteAccumulator();
      derived.append(result);
      
      return derived.subArray(0,neededKeyLength);
   }

   private byte[] passwordBytes() throws Exception 
   {
      if( password.length() == 0 )
         return CoreGlobals.EMPTY_BYTES;

      // UTF-16BE text is followed by two zero bytes, so "ab" yields 6 bytes; an empty password
      // yields none, which leaves P empty.
      byte[] bP = new byte[(password.length()+1) * 2];
      byte [] bT = password.getBytes("UTF-16BE");
      System.arraycopy(bT, 0, bP, 0, bT.length);

      return bP;
   }
}
