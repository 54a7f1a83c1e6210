/*
 * Quotes an identifier: the first argument is the name, an optional second picks the closing quote
 * character, and each closing character inside the name is doubled.
 */
package LanlaTia;

public class BracketQuoteFunction extends FunctionBase implements ScalarFunction {
   public BracketQuoteFunction() {
   }

   // Wraps the name in brackets, doubling any closing bracket characters inside it.
   @Override
   public String bracketQuote(String[] inputs) throws FunctionException {
      // No arguments or more than two raise an error; a null, empty or over-128-character name
      // returns null instead.
      if (inputs.length < 1) {
         throw ErrorFactory.create(StringUtil.nameOf(this), "At least one parameter is required.", new Object[0]);
      } else if (inputs.length > 2) {
         throw ErrorFactory.create(StringUtil.nameOf(this), "You must set two parameters.", new Object[0]);
      } else if (inputs[0] != null && inputs[0].length() > 0 && inputs[0].length() <= 128) {
         String name = inputs[0];
         char closeBracket;
         if (inputs.length > 1 && inputs[1] != null && inputs[1].length() > 0) {
            closeBracket = inputs[1].charAt(0);
         } else {
            closeBracket = ']';
         }

         // '[' counts as ']', so a]b becomes [a]]b]; any other character quotes both sides, so '"'
         // turns a"b into "a""b".
         if (closeBracket == '[') {
            closeBracket = ']';
         }

         StringBuffer b = new StringBuffer();
         if (closeBracket == ']') {
            b.append('[');
         } else {
            b.append(closeBracket);
         }

         for(int i = 0; i < name.length(); ++i) {
            char ch = name.charAt(i);
            if (ch == closeBracket) {
               b.append(ch).append(ch);
            } else {
               b.append(ch);
            }
         }

         b.append(closeBracket);
         return b.toString();
      } else {
         return null;
      }
   }
}
