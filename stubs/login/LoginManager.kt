// Stand-in for the sign-in service's LoginManager (no registry serves it): it only holds
// whether a user is signed in, which the sign-in service (or a test) sets.
package login

object LoginManager {
    var isLoggedIn: Boolean = false
}
