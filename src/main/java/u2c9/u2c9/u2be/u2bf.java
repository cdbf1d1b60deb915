/*
 * Binds u2cf_2's self type to u2bf itself and adds no members of its own.
 */
package u2c9.u2c9.u2be;

public final class u2bf<TranscodeType> extends u2cf_2<u2bf<TranscodeType>, TranscodeType> {
}
