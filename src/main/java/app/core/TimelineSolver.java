/*
 * Computes how much length a group of linked chains needs along one direction. The constructor
 * records the group's first chain and a unique id; add appends further chains. computeTotalLength
 * checks that the first chain belongs to the requested direction, then walks the node graph with
 * minOffset and maxOffset. Those helpers recurse through edges into other chains and across a
 * chain from one end to the other, tracking the furthest offset reached. The result depends on
 * which boundary nodes the first chain touches.
 */
package app.core;

import java.util.ArrayList;

class TimelineSolver {
  ArrayList<ChainLink> chains = new ArrayList<>();
  ChainLink last = null;
  int id;
  ChainLink first = null;
  public int tag = 0;
  public boolean flag = false;
  int index;
  /**
   * Shared counter across all instances; each constructor call takes the current value as its id
   * and increments it.
   */
  public static int count;
  
  /**
   * Finds the lowest offset reachable from node, starting at offset. Child nodes in other chains
   * are visited at their own offset plus the current one. At a chain's end node the search also
   * steps back across the chain to its start at offset minus the chain length. Terminal chains
   * stop the recursion.
   */
  private long minOffset(GraphNode node, long offset) {
    long result;
    ChainLink chain = node.chain;
    
    if (chain instanceof TerminalNode) {
      return offset;
    }
    
    result = offset;
    
    for (int i = 0, size = node.edges.size(); i < size; i++) {
      GraphEdge edge = node.edges.get(i);
      
      if (edge instanceof GraphNode) {
        GraphNode child = (GraphNode) edge;
        
        if (child.chain != chain) {
          result = Math.min(result, minOffset(child, child.offset + offset));
        }
      }
    }
    
    if (node == chain.end) {
      long length = chain.length();
      result = Math.min(result, minOffset(chain.start, offset - length));
      result = Math.min(result, offset - length - chain.start.offset);
    }
    
    return result;
  }
  
  /**
   * Mirror of minOffset: it finds the highest reachable offset and steps forward across a chain
   * from its start node to its end.
   */
  private long maxOffset(GraphNode node, long offset) {
    long result;
    ChainLink chain = node.chain;
    
    if (chain instanceof TerminalNode) {
      return offset;
    }
    
    result = offset;
    
    for (int i = 0, size = node.edges.size(); i < size; i++) {
      GraphEdge edge = node.edges.get(i);
      
      if (edge instanceof GraphNode) {
        GraphNode child = (GraphNode) edge;
        
        if (child.chain != chain) {
          result = Math.max(result, maxOffset(child, child.offset + offset));
        }
      }
    }
    
    if (node == chain.start) {
      long length = chain.length();
      result = Math.max(result, maxOffset(chain.end, offset + length));
      result = Math.max(result, offset + length - chain.end.offset);
    }
    
    return result;
  }
  
  public TimelineSolver(ChainLink chain, int index) {
    id = count;
    count = id + 1;
    first = chain;
    last = chain;
    this.index = index;
  }
  
  public void add(ChainLink chain) {
    chains.add(chain);
    last = chain;
  }
  
  public long computeTotalLength(TimingInput ta, int direction) {
    // The group counts only in its own direction: an IndexedSegment must match by index, a
    // LeadingSegment only for direction 0 and a TrailingSegment only for direction 1. Every other
    // case contributes 0.
    if (first instanceof IndexedSegment) {
      if (((IndexedSegment) first).segmentIndex != direction) {
        return 0;
      }
    } else if (direction == 0) {
      if (!(first instanceof LeadingSegment)) {
        return 0;
      }
    } else if (!(first instanceof TrailingSegment)) {
      return 0;
    }

    GraphNode s = direction == 0 ? ta.leading.start : ta.trailing.start;
    GraphNode e = direction == 0 ? ta.leading.end : ta.trailing.end;
    boolean t = first.start.nodes.contains(s);
    boolean t2 = first.end.nodes.contains(e);
    long length = first.length();
    
    // When both ends are attached, the slack on each side is spread by the chain's ratio. For
    // example, ratio 0.5, a=20, b2=30 and length 100 give c=20/0.5+30/0.5=100, then 50+100+50=200
    // before the start and end offsets are applied. A ratio of 0 or less makes c just the length.
    if (t && t2) {
      long a = maxOffset(first.start, 0);
      long b2 = minOffset(first.end, 0);
      
      if ((a -= length) >= -first.end.offset) {
        a += first.end.offset;
      }
      
      if ((b2 = -b2 - length - first.start.offset) >= first.start.offset) {
        b2 -= first.start.offset;
      }
      
      // Spread the space on both sides of the chain according to its ratio.
      long c;
      float ratio = first.ratio.getRatio(direction);
      
      if (ratio > 0) {
        c = (long) ((a / (1f - ratio)) + (b2 / ratio));
      } else {
        c = 0;
      }
      
      c = (long) (c * ratio + 0.5f) + length + (long) (c * (1f - ratio) + 0.5f);
      return first.start.offset + c - first.end.offset;
    }
    
    // With only one end attached, the size is the farther of the reachable extent and the chain's
    // own length from that end. With neither attached, it is the chain's length plus its two end
    // offsets.
    if (t) {
      return Math.max(
        maxOffset(first.start, first.start.offset),
        first.start.offset + length
      );
    } else if (t2) {
      return Math.max(
        -minOffset(first.end, first.end.offset),
        -first.end.offset + length
      );
    } else {
      return first.start.offset + first.length() - first.end.offset;
    }
  }
}
