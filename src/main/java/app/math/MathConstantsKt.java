package app.math;

import kotlin.SinceKotlin;

/**
 * Holders for the annotations of the E and PI properties.
 */
public class MathConstantsKt
{
   /**
    * The empty bodies are intended; only the annotation on each method matters.
    */
   @SinceKotlin (version = "1.2")
   public static void getE$annotations ()
   {
   }

   @SinceKotlin (version = "1.2")
   public static void getPI$annotations ()
   {
   }
}
