/*
 * Mutable 3D vector whose operations all change this instance in place and return nothing;
 * rotations take degrees and turn the vector about one coordinate axis.
 */
package app.draw;

public class Vector3 {
	public double x, y, z;
	
	public Vector3() {
		x = 0.0;
		y = 0.0;
		z = 0.0;
	}
	
	public Vector3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public final void copy(Vector3 v) {
		this.x = v.x;
		this.y = v.y;
		this.z = v.z;
	}
	
	public final void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	
	public final void add(Vector3 v) {
		this.x += v.x;
		this.y += v.y;
		this.z += v.z;
	}
	
	public final void sub(Vector3 v) {
		this.x -= v.x;
		this.y -= v.y;
		this.z -= v.z;
	}
	
	/**
	 * Dividing by zero follows double rules and gives infinities or NaN.
	 */
	public final void div(double n) {
		this.x /= n;
		this.y /= n;
		this.z /= n;
	}
	
	public final void rotateX(double angle) {
		// Converts degrees to radians using a truncated value of pi.
		angle = angle * 3.14159265 / 180.0;
		double oldY = y;
		double oldZ = z;
		// The old y and z are saved because y is overwritten before z is computed.
		y = Math.cos(angle * 1.0) * oldY - Math.sin(angle * 1.0) * oldZ;
		z = Math.sin(angle * 1.0) * oldY + Math.cos(angle * 1.0) * oldZ;
	}
	
	public final void rotateY(double angle) {
		angle = angle * 3.14159265 / 180.0;
		double oldX = x;
		double oldZ = z;
		x = Math.cos(angle * 1.0) * oldX + Math.sin(angle * 1.0) * oldZ;
		z = -Math.sin(angle * 1.0) * oldX + Math.cos(angle * 1.0) * oldZ;
	}
	
	public final void rotateZ(double angle) {
		// Because pi is truncated, rotateZ(90) on (1,0,0) yields about (0,1,0), with a tiny error.
		angle = angle * 3.14159265 / 180.0;
		double oldX = x;
		double oldY = y;
		x = Math.cos(angle * 1.0) * oldX - Math.sin(angle * 1.0) * oldY; 
		y = Math.sin(angle * 1.0) * oldX + Math.cos(angle * 1.0) * oldY;
	}
}
