package app.math;

import kotlin.jvm.JvmField;

/**
 * Floating-point constants.
 */
public final class FloatingPointConstants
{
   /**
    * Square-root of epsilon.
    */
   @JvmField
   public static final double SQRT_EPSILON = Math.sqrt (Math.ulp (1.0));

   /**
    * Inverse square-root of epsilon.
    */
   @JvmField
   public static final double INV_SQRT_EPSILON = 1.0 / SQRT_EPSILON;

   /**
    * Fourth-root of epsilon.
    */
   @JvmField
   public static final double FOURTH_ROOT_EPSILON = Math.sqrt (SQRT_EPSILON);

   /**
    * Inverse fourth-root of epsilon.
    */
   @JvmField
   public static final double INV_FOURTH_ROOT_EPSILON = 1.0 / FOURTH_ROOT_EPSILON;

   /**
    * Natural logarithm of 2.
    */
   @JvmField
   public static final double LN2 = Math.log (2.0);
}
