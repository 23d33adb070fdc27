/*
 * A character trie in which each node stores the full string spelled by the path to it, with null
 * at the root. insert walks or creates one child per character and marks the last node as a word
 * end. findWords walks the same path for a prefix and gathers every marked node below it, in
 * HashMap order.
 */
package app.keyboard.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrieNode {
    public final Map<Character, TrieNode> children;
    public boolean endOfWord = false;
    public String prefix;

    public TrieNode() {
        this(null);
    }

    public TrieNode(String prefix) {
        this.prefix = prefix;
        children = new HashMap<>();
    }

    /**
     * Because the root's prefix is null, a root child's prefix is the lone character. Calling this
     * for an existing character replaces that child and its whole subtree.
     */
    public void addChild(char ch) {
        String prefix = "";

        if (this.prefix == null) {
            prefix = Character.toString(ch);
        } else {
            prefix = this.prefix + ch;
        }

        children.put(ch, new TrieNode(prefix));
    }

    public Collection<String> collectWords() {
        List<String> words = new ArrayList<>();
        if (endOfWord) {
            words.add(prefix);
        }
        for (Map.Entry<Character, TrieNode> entry : children.entrySet()) {
            words.addAll(entry.getValue().collectWords());
        }
        return words;
    }

    /**
     * Returns a List of words starting with the given string.
     * @param start word.
     * @return list of words starting with the string.
     */
    public Collection<String> findWords(String start) {
        // Matching is exact per char, so case matters. An empty start skips the loop and returns
        // every word in the trie.
        char[] chArray = start.toCharArray();
        int chCount = chArray.length;
        TrieNode node = this;
        for(int charIndex= 0; charIndex < chCount; charIndex ++) {
            char ch = chArray[charIndex];

            if (!node.children.containsKey(ch)) {
                return Collections.emptyList();
            }

            node = node.children.get(ch);
        }
        return node.collectWords();
    }
    /**
     * Adds a word to the Trie.
     * @param word word.
     */
    public void insert(String word) {
        if (word == null) {
            throw new IllegalArgumentException("Cannot add null to a Trie");
        }

        char[] chArray = word.toCharArray();
        int chCount = chArray.length;
        TrieNode node = this;
        for(int charIndex= 0; charIndex < chCount; charIndex ++){
            char ch = chArray[charIndex];
            if (!node.children.containsKey(ch)) {
                node.addChild(ch);
            }
            node = node.children.get(ch);
        }
        // Inserting a word twice only sets the same flag again, so duplicates yield one result.
        node.endOfWord = true;
    }

}
