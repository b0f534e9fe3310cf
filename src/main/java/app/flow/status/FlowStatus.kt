/*
 * Three plain status values, ERROR, HELP and SUCCESS, with no behavior.
 */
package app.flow.status

enum class FlowStatus {
    ERROR, HELP, SUCCESS
}
