package LanlaTia;

class DelimiterSettings {
    /**
     * Unset delimiters stay '\0'. These package-visible fields are read directly.
     */
    char segmentTerminator, elementSeparator, componentSeparator, repetitionSeparator, releaseCharacter;

    public void setSegmentTerminator(char c) { this.segmentTerminator = c; }

    public void setElementSeparator(char c) { this.elementSeparator = c; }

    public void setComponentSeparator(char c) { this.componentSeparator = c; }

    public void setRepetitionSeparator(char c) { this.repetitionSeparator = c; }

    public void setReleaseCharacter(char c) { this.releaseCharacter = c; }
}
