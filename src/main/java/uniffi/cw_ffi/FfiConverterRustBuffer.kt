/*
 * Binds lift and lower to the RustBuffer helpers liftFromRustBuffer and lowerIntoRustBuffer, for
 * converters whose values travel by buffer.
 */
package uniffi.cw_ffi

public interface FfiConverterRustBuffer<KotlinType>: FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): KotlinType = liftFromRustBuffer(value)
    override fun lower(value: KotlinType) = lowerIntoRustBuffer(value)
}
