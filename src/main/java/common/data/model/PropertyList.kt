package common.data.model

/**
 * Named texts sent with a loan answer (e.g. the amount messages in each grammatical gender),
 * keyed by name.
 */
class PropertyList : HashMap<String, String>()
