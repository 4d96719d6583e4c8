package j

/** The failed result value that [a] builds and [b] tests for. */
class n_2 {
    class b(@JvmField val exception: Throwable) : java.io.Serializable
}
