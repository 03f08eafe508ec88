/**
 * Orbit camera holding roll, yaw and pitch angles in radians, a distance, a pan offset (lx, ly,
 * lz) and a position (x, y, z) derived from them. rotateX and rotateY add to pitch or yaw, wrap it
 * into [0, 2π) and recompute x = d·cos(pitch)·sin(yaw), y = -d·sin(pitch), z =
 * d·cos(pitch)·cos(yaw); yaw 0, pitch 0 and distance 2 give (0, 0, 2). setRotation (which skips
 * wrapping), setDistance and zoom recompute it too; rotateZ, pan and setPan leave it unchanged.
 * After construction or reset the position is the origin until one of those runs.
 */
public class Camera {

	private double roll = 0.0;
	private double yaw = 0.0;
	private double pitch = 0.0;
	private double x = 0.0;
	private double y = 0.0;
	private double z = 0.0;
	private double lx = 0.0;
	private double ly = 0.0;
	private double lz = 0.0;
	private double distance = 1.0;
	
	public void reset(){
		roll = 0.0;
		yaw = 0.0;
		pitch = 0.0;
		x = 0.0;
		y = 0.0;
		z = 0.0;
		lx = 0.0;
		ly = 0.0;
		lz = 0.0;
		distance = 1.0;
	}
	
	public void rotateX(double d) {
		double pi2 = 2.0 * Math.PI;
		pitch += d;
		while (pitch >= pi2) {
			pitch -= pi2;
		}
		while (pitch < 0) {
			pitch += pi2;
		}
		double cp = Math.cos(pitch);
		x = distance * cp * Math.sin(yaw);
		y = distance * -Math.sin(pitch);
		z = distance * cp * Math.cos(yaw);
	}

	public void rotateY(double d) {
		double pi2 = 2.0 * Math.PI;
		yaw += d;
		while (yaw >= pi2) {
			yaw -= pi2;
		}
		while (yaw < 0) {
			yaw += pi2;
		}
		double cp = Math.cos(pitch);
		x = distance * cp * Math.sin(yaw);
		y = distance * -Math.sin(pitch);
		z = distance * cp * Math.cos(yaw);
	}

	public void rotateZ(double d) {
		double pi2 = 2.0 * Math.PI;
		roll += d;
		while (roll >= pi2) {
			roll -= pi2;
		}
		while (roll < 0) {
			roll += pi2;
		}
	}

	public void setRotation(double r, double y, double p) {
		roll = r;
		yaw = y;
		pitch = p;
		double cp = Math.cos(pitch);
		x = distance * cp * Math.sin(yaw);
		this.y = distance * -Math.sin(pitch);
		z = distance * cp * Math.cos(yaw);
	}

	public void pan(double dx, double dy, double dz) {
		lx += dx;
		ly += dy;
		lz += dz;
	}

	public void setPan(double x, double y, double z) {
		lx = x;
		ly = y;
		lz = z;
	}

	public void setDistance(double d) {
		distance = d;
		double cp = Math.cos(pitch);
		x = distance * cp * Math.sin(yaw);
		y = distance * -Math.sin(pitch);
		z = distance * cp * Math.cos(yaw);
	}

	public void zoom(double d) {
		distance += d;
		double cp = Math.cos(pitch);
		x = distance * cp * Math.sin(yaw);
		y = distance * -Math.sin(pitch);
		z = distance * cp * Math.cos(yaw);
	}

	public double getDistance() {
		return distance;
	}
	
	public double getRoll() {
		return roll;
	}

	public double getYaw() {
		return yaw;
	}

	public double getPitch() {
		return pitch;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public double getLX() {
		return lx;
	}

	public double getLY() {
		return ly;
	}

	public double getLZ() {
		return lz;
	}

}
