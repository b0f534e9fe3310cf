package q2.l.b.f

/**
 * The login SDK's base of a static-file answer: the response status, whose isSuccess the loaders
 * set once a file is read.
 */
typealias StaticFileResponse = app.network.api.ResponseStatus
