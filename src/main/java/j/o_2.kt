@file:JvmName("o_2")

package j

// Wraps the exception as a failed result value
fun a(exception: Throwable): Any =
    Failure(exception)

// Throws the wrapped exception if the value is a failed result
fun Any?.b() {
    // Any other value, including null, returns normally.
    if (this is Failure) throw exception
}
