/*
 * Converts between CIE Lab and XYZ relative to the reference white of Illuminant.INSTANCE. Both
 * directions overwrite and return the passed array, and clamp L to 0..100 and a, b to -128..128.
 */
package app.core

import kotlin.math.pow

class LabColorSpace(
    name: String,
    id: Int
) : ColorSpace(name, ColorModel.Companion.lab(), id) {
    override fun toXyz(v: FloatArray): FloatArray {
        v[0] = v[0].coerceIn(0.0f, 100.0f)
        v[1] = v[1].coerceIn(-128.0f, 128.0f)
        v[2] = v[2].coerceIn(-128.0f, 128.0f)

        var fy = (v[0] + 16.0f) / 116.0f
        var fx = fy + 0.002f * v[1]
        var fz = fy - 0.005f * v[2]

        // Inverse of the Lab curve: above 6/29 the value is cubed, below it the linear part
        // 3·(6/29)² ≈ 0.1284 times (f − 4/29) is used. For example, L=100 with a=b=0 gives fy=1,
        // so Y equals the white's Y.
        fx = if (fx > 6.0f / 29.0f) fx * fx * fx else 0.12841855f * (fx - 4.0f / 29.0f)
        fy = if (fy > 6.0f / 29.0f) fy * fy * fy else 0.12841855f * (fy - 4.0f / 29.0f)
        fz = if (fz > 6.0f / 29.0f) fz * fz * fz else 0.12841855f * (fz - 4.0f / 29.0f)

        val illuminant = Illuminant.INSTANCE
        v[0] = fx * illuminant.referenceWhite()[0]
        v[1] = fy * illuminant.referenceWhite()[1]
        v[2] = fz * illuminant.referenceWhite()[2]

        return v
    }

	override fun toLab(v: FloatArray): FloatArray {
		val illuminant = Illuminant.INSTANCE
		val xn = v[0] / illuminant.referenceWhite()[0]
		val yn = v[1] / illuminant.referenceWhite()[1]
		val zn = v[2] / illuminant.referenceWhite()[2]

		// 0.008856452 is (6/29)³ and 7.787037 is (29/6)²/3. Input equal to the reference white
		// gives ratios of 1, every f is 1, so L=100 and a=b=0.
		val fx = if (xn > 0.008856452f) xn.pow(1.0f / 3.0f) else xn * 7.787037f + 4.0f / 29.0f
		val fy = if (yn > 0.008856452f) yn.pow(1.0f / 3.0f) else yn * 7.787037f + 4.0f / 29.0f
		val fz = if (zn > 0.008856452f) zn.pow(1.0f / 3.0f) else zn * 7.787037f + 4.0f / 29.0f

		val l = 116.0f * fy - 16.0f
		val a = 500.0f * (fx - fy)
		val b = 200.0f * (fy - fz)

		v[0] = l.coerceIn(0.0f, 100.0f)
		v[1] = a.coerceIn(-128.0f, 128.0f)
		v[2] = b.coerceIn(-128.0f, 128.0f)

		return v
	}

    override fun getMinValue(component: Int): Float {
        // Component 0 is L; both other components share the a/b range.
        return if (component == 0) 0.0f else -128.0f
    }

    override fun getMaxValue(component: Int): Float {
        return if (component == 0) 100.0f else 128.0f
    }

    companion object

}
