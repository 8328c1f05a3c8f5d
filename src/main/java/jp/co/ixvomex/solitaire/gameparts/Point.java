/*
 * Wraps the libGDX Vector2 with constructors for the origin, two coordinates, or another vector's
 * x and y.
 */
package jp.co.ixvomex.solitaire.gameparts;

import com.badlogic.gdx.math.Vector2;

public class Point extends Vector2
{
  public Point()
  {
    super(0.0F, 0.0F);
  }
  
  public Point(float x, float y) {
    super(x, y);
  }
  
  public Point(Vector2 p) {
    super(p.x, p.y);
  }
}
