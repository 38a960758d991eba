// Stand-in for Fabric's device-identifier holder, which no registry here serves; a_2 is the kind
// of identifier a kit may report.
package a.a.a.a.a.b;

public class r {
    public enum a_2 { }
}
