package app.math;

import com.google.common.base.Preconditions;

public abstract class MathClamp {
    /**
     * 获取目标数与最小数、最大数之间的 Clamp
     *
     * @param num 整数量
     * @param min 最小数
     * @param max 最大数
     */
    public static int clamp(int num, int min, int max) {
        Preconditions.checkArgument(min <= max, "min (%s) must be less than or equal to max (%s)", min, max);
        // Throws before clamping when min exceeds max; for example clamp(15, 0, 10) gives 10 and
        // clamp(-3, 0, 10) gives 0.
        return Math.min(Math.max(num, min), max);
    }
}
