package net.welnetix.GymAndSlim;

/** Wrapper for the raw AndroidManifest.xml XML file */
public final class Manifest {
  /**
   * Permission names declared by the manifest, exposed as string constants for use in code.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "net.welnetix.GymAndSlim.permission.C2D_MESSAGE";
  }
}
