package app.loans.sdk.flow.model

/** The selected servers of the loan flow, as the login step reads them. */
typealias ServersEnvironment = Environment
