#version 150

uniform sampler2D DiffuseSampler;
uniform vec2 OutSize;
uniform float Strength;
uniform float Ring;

in vec2 texCoord;
out vec4 fragColor;

// A ring of refraction spreading from the centre of the screen.
void main() {
    float aspect = OutSize.x / OutSize.y;
    vec2 c = (texCoord - 0.5) * vec2(aspect, 1.0);
    float d = length(c);
    float band = exp(-pow((d - Ring * 0.9) * 10.0, 2.0));
    vec2 dir = d > 0.0001 ? c / d : vec2(0.0);
    vec2 off = dir * band * Strength * 0.035 / vec2(aspect, 1.0);
    fragColor = vec4(texture(DiffuseSampler, texCoord - off).rgb, 1.0);
}
