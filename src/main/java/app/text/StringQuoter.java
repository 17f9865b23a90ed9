package app.text;

import com.google.common.base.Function;
import com.google.common.net.MediaType;

public class StringQuoter implements Function<String, String>
{
   public StringQuoter (MediaType type)
   {
   }

   @Override
   public String apply (String s)
   {
      // Input failing this check is wrapped in double quotes, with a backslash added before each
      // carriage return, backslash and quote: a"b becomes "a\"b".
      if (!MediaType.h.matchesAllOf (s))
      {
         StringBuilder builder = new StringBuilder (s.length () + 16);
         builder.append ('\"');
         for (int i = 0; i < s.length (); i++)
         {
            char c = s.charAt (i);
            if (c == '\r' || c == '\\' || c == '\"')
               builder.append ('\\');
            builder.append (c);
         }
         builder.append ('\"');
         s = builder.toString ();
      }
      return s;
   }
}
