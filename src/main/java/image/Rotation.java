/*
 * Lists four image orientations in quarter-turn steps.
 */
package image;

public enum Rotation
{
	NORMAL,
	ROTATION_90,
	ROTATION_180,
	ROTATION_270;
}
