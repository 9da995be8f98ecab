package app.core

// Packs both pivot fractions into one long: x in the high 32 bits, y in the low 32 bits.
fun pack(pivotFractionX: Float, pivotFractionY: Float): Long =
	TransformOrigin.fromPacked(
		(pivotFractionX.toBits().toLong() shl 32) or
				(pivotFractionY.toBits().toLong() and 0xFFFFFFFFL)
	)
