// Stand-in for a Fabric kit, which no registry here serves: a version, an identifier and a start.
package a.a.a.a;

public abstract class i {

    /** The kit's version. */
    public abstract String a();

    /** The kit's identifier. */
    public abstract String b();

    /** Starts the kit; Fabric calls it once per start. */
    protected abstract Object e();
}
