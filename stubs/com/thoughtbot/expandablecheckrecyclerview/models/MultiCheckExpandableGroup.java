// Stand-in for thoughtbot expandablecheckrecyclerview's MultiCheckExpandableGroup, over the served
// expandablerecyclerview 1.0's ExpandableGroup. The app keeps the on/off state of a group and its
// children itself, so only the group's title and children are used.
package com.thoughtbot.expandablecheckrecyclerview.models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MultiCheckExpandableGroup extends ExpandableGroup {

  public MultiCheckExpandableGroup(String title, List items) {
    super(title, items);
  }
}
