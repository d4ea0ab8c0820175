// Stand-in for ISS's SchoolType: a spell's school, named by its plain word ("fire").
package io.redspace.ironsspellbooks.api.spells;

public enum SchoolType { FIRE }
