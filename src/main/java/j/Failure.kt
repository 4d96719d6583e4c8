package j

/** The failed result value that [a] builds and [b] tests for. */
class Failure(@JvmField val exception: Throwable) : java.io.Serializable
