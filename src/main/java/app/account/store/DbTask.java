/*
 * One unit of database work that AccountStore.run executes, returning an untyped result.
 */
package app.account.store;

interface DbTask {
  Object call();
}
