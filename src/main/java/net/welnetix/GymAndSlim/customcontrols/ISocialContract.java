/*
 * Contract for a social-sharing control: init with control-specific arguments, then check,
 * publish, or log in and publish.
 */
package net.welnetix.GymAndSlim.customcontrols;

public interface ISocialContract {
	public void init(Object... args);
	public boolean isSessionValid();
	public void publishOnWall(final IWallPost wallEntry);
	public void LogInAndPublish(final IWallPost wallEntry);

}
