package top.zibin.luban;

/** Stand-in for Luban's filter: false passes the file through uncompressed. */
public interface CompressionPredicate {
    boolean apply(String path);
}
