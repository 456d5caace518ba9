package net.welnetix.GymAndSlim.customcontrols;

/**
 * Empty interface which act like a tag for every entry which
 * we want to publish on some social network's wall
 */
public interface IWallPost {

}
