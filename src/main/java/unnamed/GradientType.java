/*
 * Two gradient kinds, whose ordinals 0 and 1 follow declaration order.
 */
package unnamed;

public enum GradientType {
	LINEAR,
	RADIAL
}
