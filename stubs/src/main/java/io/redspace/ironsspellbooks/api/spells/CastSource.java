// Stand-in for ISS's CastSource: what a spell was cast from.
package io.redspace.ironsspellbooks.api.spells;

public enum CastSource { SPELLBOOK, SCROLL }
