/*
 * Three constants with no fields or methods; ordinals follow declaration order.
 */
package unnamed;

public enum RenderMode {
  RENDER_OVERRIDE,
  RENDER_OPEN,
  RENDER_OPEN_OVERRIDE
}
