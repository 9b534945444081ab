/*
 * Plain holder for one color's red, green and blue components.
 */
package app.biff;

class Rgb
{
  int r;
  int g;
  int b;

  Rgb(int red, int green, int blue)
  {
    this.r = red;
    this.g = green;
    this.b = blue;
  }
}
