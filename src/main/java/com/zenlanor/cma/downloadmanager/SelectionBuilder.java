/*
 * Accumulates a SQL WHERE clause and its positional arguments. Each fragment is wrapped in
 * parentheses and joined with AND, so appending "a=?" and then "b=?" gives (a=?) AND (b=?).
 */
package com.zenlanor.cma.downloadmanager;

import java.util.ArrayList;
import java.util.List;

final class SelectionBuilder {
  public StringBuilder selection;
  public List<String> selectionArgs;

  SelectionBuilder() {
    this.selection = new StringBuilder();
    this.selectionArgs = new ArrayList<String>();
  }

  public final <T> void appendWhere(String where, T... selectionArgs) {
    // A null or empty fragment is skipped, and its arguments are dropped with it.
    if ((where == null) || (where.isEmpty())) {
      return;
    }

    if (this.selection.length() != 0) {
      this.selection.append(" AND ");
    }

    this.selection.append("(");
    this.selection.append(where);
    this.selection.append(")");
    if (selectionArgs != null)
      for (Object arg : selectionArgs)
        this.selectionArgs.add(arg.toString());
  }

  public final String[] getSelectionArgs() {
    String[] args = new String[selectionArgs.size()];
    return selectionArgs.toArray(args);
  }
}
