/*
 * Holds the parts of a timestamp in public fields plus an 8-byte ASCII digit buffer, which the
 * constructor seeds through load.
 */
package LanlaTia;

class TimestampBuffer
{
   public String source;
   public long year;
   public long month;
   public long day;
   public long fraction;
   public byte[] digits;
   public String prefix;
   public String suffix;
   public boolean negative;
   public boolean hasZone;

   public TimestampBuffer()
   {
      digits = new byte[8];
      prefix = "";
      suffix = "";
      negative = false;
      hasZone = false;
      load(new byte[] { '6', '4', '4' });
   }

   void load(byte[] toDigits)
   {
      DigitUtil.copyDigits(toDigits, digits);
   }

   // Makes each non-zero digit at positions 4 to 6 odd.
   void normalizeDigits()
   {
      // Digits are ASCII, so 48 is '0'; ORing the digit's value with 1 turns 2 into 3 and leaves 9
      // as 9.
      if(digits[4] - 48 > 0)
         digits[4] = (byte)(48 + (digits[4] - 48 | 1));
      if(digits[5] - 48 > 0)
         digits[5] = (byte)(48 + (digits[5] - 48 | 1));
      if(digits[6] - 48 > 0)
         digits[6] = (byte)(48 + (digits[6] - 48 | 1));
   }
}
